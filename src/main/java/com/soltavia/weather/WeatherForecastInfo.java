package com.soltavia.weather;

import java.util.List;

/**
 * The daily forecast of a city, as OpenWeatherMap 2.5 answers it.
 */
public class WeatherForecastInfo {

	/**
	 * Gson fills the fields by name, so they must match the JSON keys. A key the answer lacks
	 * leaves null; a missing list is null, not empty.
	 */
	private List<Day> list;

	public List<Day> getList() {
		return list;
	}

	/** One day: temperatures, conditions, wind in m/s and degrees, humidity in %. */
	public static class Day {
		private Temp temp;
		private List<WeatherInfo.Weather> weather;
		/**
		 * The fields are boxed, so a missing reading is null rather than 0.
		 */
		private Double speed;
		private Integer deg;
		private Integer humidity;

		public Temp getTemp() {
			return temp;
		}

		public List<WeatherInfo.Weather> getWeather() {
			return weather;
		}

		public Double getSpeed() {
			return speed;
		}

		public Integer getDeg() {
			return deg;
		}

		public Integer getHumidity() {
			return humidity;
		}
	}

	public static class Temp {
		private Double day;
		private Double min;
		private Double max;

		public Double getDay() {
			return day;
		}

		public Double getMin() {
			return min;
		}

		public Double getMax() {
			return max;
		}
	}
}
