// Stand-in for the vendor's real-time event feed (WebSocket at /eventfeed), kept in memory.
package com.dorvolia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Keeps each socket's subscriptions (id to filter rules) and fans published events out to them.
 */
public class EventFeed {

    private final Map<WebSocket, Map<String, JsonArray>> sockets = new ConcurrentHashMap<>();

    public MockResponse upgrade(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject m = new JsonParser().parse(text).getAsJsonObject();
                String type = m.has("type") ? m.get("type").getAsString() : "";
                if (!type.equals("subscribe") && !type.equals("unsubscribe")) return;
                String id = m.get("subscription_id").getAsString();
                Map<String, JsonArray> subs = sockets.computeIfAbsent(socket, s -> new ConcurrentHashMap<>());
                if (type.equals("subscribe")) {
                    subs.put(id, m.getAsJsonObject("filter").getAsJsonArray("rules"));
                } else {
                    subs.remove(id);
                }
                JsonObject ack = new JsonObject();
                ack.addProperty("type", type);
                ack.addProperty("subscription_id", id);
                ack.addProperty("status", "ok");
                socket.send(ack.toString());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                sockets.remove(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                sockets.remove(socket);
            }
        });
    }

    /** the live subscriptions of all sockets, so a caller can wait for a client to subscribe */
    public int subscriptions() {
        return sockets.values().stream().mapToInt(Map::size).sum();
    }

    /**
     * fans `event` out, wrapped as {"type":"event","subscription_id":..,"event":event}, to every
     * subscription whose rules all match; rule keys are read from the event object:
     * container_uuid, action, message_type, event_type, section_uuid (case-insensitive).
     */
    public void publish(JsonObject event) {
        sockets.forEach((socket, subs) -> subs.forEach((id, rules) -> {
            for (JsonElement r : rules) {
                JsonObject rule = r.getAsJsonObject();
                JsonElement v = event.get(rule.get("key").getAsString());
                boolean hit = false;
                for (JsonElement allowed : rule.getAsJsonArray("values")) {
                    hit |= v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(allowed.getAsString());
                }
                if (!hit) return;
            }
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("type", "event");
            wrapped.addProperty("subscription_id", id);
            wrapped.add("event", event);
            socket.send(wrapped.toString());
        }));
    }
}
