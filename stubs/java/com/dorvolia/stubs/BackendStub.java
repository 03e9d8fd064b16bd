// Stand-in for the vendor's backend: one MockWebServer on 127.0.0.1 serving every base path.
package com.dorvolia.stubs;

import com.dorvolia.src.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts the server and routes each request to the event feed, the account routes or the content
 * routes, all sharing in-memory state.
 */
public class BackendStub {

    public final EventFeed feed = new EventFeed();
    public final AccountRoutes accounts = new AccountRoutes(feed);
    public final ContentRoutes content = new ContentRoutes(accounts, feed);
    private final MockWebServer server = new MockWebServer();
    /** Every request received, oldest first (tests read headers such as X-Request-Signature). */
    public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();

    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub();
        stub.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                stub.received.add(request);
                if (request.getPath().startsWith("/eventfeed")) return stub.feed.upgrade(request);
                MockResponse response = stub.accounts.dispatch(request);
                if (response == null) response = stub.content.dispatch(request);
                return response != null ? response : json(404, error("not found"));
            }
        });
        stub.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return stub;
    }

    /** Points the SDK's base paths at this server; call before DorvoLia.initialize. */
    public void pointSdkAtMe() {
        String base = baseUrl();
        Constants.liveCommentsBasePath = base + "/v4/livecomments/";
        Constants.liveReviewsBasePath = base + "/v1/livereviews/";
        Constants.liveChatBasePath = base + "/v4/chat/";
        Constants.pollsBasePath = base + "/v1/polls/";
        Constants.mainBasePath = base + "/v2/";
        Constants.authBaseUrl = base;
        Constants.interactionsBasePath = base + "/v4/interaction/";
        Constants.notificationsBasePath = base + "/v5/";
        Constants.ingestorBasePath = base + "/v3/";
        Constants.loginRadiusBasePath = base + "/identity/v2/";
        Constants.eventFeedBasePath = "ws://127.0.0.1:" + server.getPort() + "/eventfeed";
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** A JSON response with the given status. */
    public static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** {"error": message} */
    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }
}
