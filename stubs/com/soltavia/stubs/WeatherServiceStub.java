/*
 * Serves OpenWeatherMap-style and WAQI-style JSON from weather-stub-data.json on a loopback HTTP
 * server that binds to a free port. The constructor loads the city list and registers one handler
 * per call. start() then writes that port into the two URL system properties, and stop() shuts the
 * server down.
 */
package com.soltavia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap 2.5 and WAQI services, which can't be reached here: a small HTTP
 * server on this machine that answers the app's three calls (current weather, daily forecast and
 * the air quality feed at some coordinates) from the cities in weather-stub-data.json.
 */
public class WeatherServiceStub {

	private final JsonArray cities;
	private final HttpServer server;

	public WeatherServiceStub() throws IOException {
		try (Reader data = new InputStreamReader(WeatherServiceStub.class.getResourceAsStream("/weather-stub-data.json"),
				StandardCharsets.UTF_8)) {
			cities = JsonParser.parseReader(data).getAsJsonArray();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/data/2.5/weather", exchange -> answerCity(exchange, false));
		server.createContext("/data/2.5/forecast/daily", exchange -> answerCity(exchange, true));
		server.createContext("/feed/", this::answerFeed);
		server.start();
	}

	/** Starts the stand-in and points the app's settings at it. */
	public static WeatherServiceStub start() throws IOException {
		WeatherServiceStub stub = new WeatherServiceStub();
		String address = "http://127.0.0.1:" + stub.server.getAddress().getPort() + "/";
		System.setProperty("mexicoweather.weather.url", address + "data/2.5/");
		System.setProperty("mexicoweather.waqi.url", address);
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The weather and forecast calls never check an appid key, unlike OpenWeatherMap, which
	 * answers 401 without one. Only cities named in the data file are found, compared without
	 * regard to case after a trailing ",MX" is dropped; any other name gets 404.
	 */
	private void answerCity(HttpExchange exchange, boolean forecast) throws IOException {
		Map<String, String> query = query(exchange);
		String name = query.getOrDefault("q", "").replaceFirst("(?i),MX$", "");
		JsonObject city = null;
		for (JsonElement each : cities) {
			if (each.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) {
				city = each.getAsJsonObject();
			}
		}
		if (city == null) {
			reply(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.add("coord", city.get("coord"));
		answer.add("name", city.get("name"));
		answer.addProperty("cod", 200);
		if (forecast) {
			int cnt = Integer.parseInt(query.getOrDefault("cnt", "7"));
			JsonArray list = new JsonArray();
			for (JsonElement each : city.getAsJsonArray("daily")) {
				if (list.size() == cnt) {
					break;
				}
				JsonObject row = each.getAsJsonObject();
				JsonObject day = copy(row, "speed", "deg", "humidity");
				day.add("temp", copy(row, "day", "min", "max"));
				day.add("weather", weather(row));
				list.add(day);
			}
			answer.addProperty("cnt", list.size());
			answer.add("list", list);
		} else {
			JsonObject now = city.getAsJsonObject("current");
			answer.add("weather", weather(now));
			answer.add("main", copy(now, "temp", "temp_min", "temp_max", "humidity"));
			answer.add("wind", copy(now, "speed", "deg"));
			answer.add("sys", copy(now, "sunrise", "sunset"));
		}
		reply(exchange, 200, answer.toString());
	}

	/** WAQI's feed/geo:LAT;LON/ call: the readings of the city nearest to those coordinates. */
	private void answerFeed(HttpExchange exchange) throws IOException {
		if (query(exchange).getOrDefault("token", "").isEmpty()) {
			reply(exchange, 200, "{\"status\":\"error\",\"data\":\"Invalid key\"}");
			return;
		}
		String[] geo = exchange.getRequestURI().getPath().replaceAll("^/feed/geo:|/$", "").split(";");
		double lat = Double.parseDouble(geo[0]), lon = Double.parseDouble(geo[1]);
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JsonElement each : cities) {
			JsonObject coord = each.getAsJsonObject().getAsJsonObject("coord");
			double distance = Math.pow(coord.get("lat").getAsDouble() - lat, 2) + Math.pow(coord.get("lon").getAsDouble() - lon, 2);
			if (distance < best) {
				best = distance;
				nearest = each.getAsJsonObject();
			}
		}
		JsonObject readings = nearest.getAsJsonObject("aqi");
		JsonObject iaqi = new JsonObject();
		double aqi = 0;
		for (Map.Entry<String, JsonElement> reading : readings.getAsJsonObject("iaqi").entrySet()) {
			JsonObject value = new JsonObject();
			value.add("v", reading.getValue());
			iaqi.add(reading.getKey(), value);
			if (reading.getKey().matches("pm25|pm10|o3|no2|so2|co")) {
				aqi = Math.max(aqi, reading.getValue().getAsDouble());
			}
		}
		JsonObject city = new JsonObject();
		city.add("name", nearest.get("name"));
		JsonObject time = new JsonObject();
		time.add("s", readings.get("time"));
		JsonObject data = new JsonObject();
		data.addProperty("aqi", aqi);
		data.add("city", city);
		data.add("iaqi", iaqi);
		data.add("time", time);
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "ok");
		answer.add("data", data);
		reply(exchange, 200, answer.toString());
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			to.add(key, from.get(key));
		}
		return to;
	}

	private static JsonArray weather(JsonObject from) {
		JsonArray weather = new JsonArray();
		weather.add(copy(from, "description", "icon"));
		return weather;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
