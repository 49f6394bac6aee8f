package com.soltavia.weather;

import java.util.List;

/**
 * The current weather of a city, as OpenWeatherMap 2.5 answers it.
 */
public class WeatherInfo {

	/**
	 * Gson matches these names to the JSON keys. A renamed field does not fail; it just stays
	 * null.
	 */
	private Coord coord;
	private List<Weather> weather;
	private Main main;
	private Wind wind;
	private Sys sys;

	public Coord getCoord() {
		return coord;
	}

	public List<Weather> getWeather() {
		return weather;
	}

	public Main getMain() {
		return main;
	}

	public Wind getWind() {
		return wind;
	}

	public Sys getSys() {
		return sys;
	}

	public static class Coord {
		private Double lon;
		private Double lat;

		public Double getLon() {
			return lon;
		}

		public Double getLat() {
			return lat;
		}
	}

	/** A weather condition: its description and icon code. */
	public static class Weather {
		private String description;
		private String icon;

		public String getDescription() {
			return description;
		}

		public String getIcon() {
			return icon;
		}
	}

	public static class Main {
		/**
		 * The fields are boxed, so a reading the answer lacks is null, not 0.
		 */
		private Double temp;
		/**
		 * temp_min and temp_max keep the JSON's underscores because Gson matches field names.
		 */
		private Double temp_min;
		private Double temp_max;
		private Integer humidity;

		public Double getTemp() {
			return temp;
		}

		public Double getTemp_min() {
			return temp_min;
		}

		public Double getTemp_max() {
			return temp_max;
		}

		public Integer getHumidity() {
			return humidity;
		}
	}

	/** Wind speed in m/s and direction in degrees. */
	public static class Wind {
		private Double speed;
		private Integer deg;

		public Double getSpeed() {
			return speed;
		}

		public Integer getDeg() {
			return deg;
		}
	}

	/** Sunrise and sunset in seconds since the epoch. */
	public static class Sys {
		/**
		 * These are seconds, so multiply by 1000 for Java's millisecond dates.
		 */
		private Long sunrise;
		private Long sunset;

		public Long getSunrise() {
			return sunrise;
		}

		public Long getSunset() {
			return sunset;
		}
	}
}
