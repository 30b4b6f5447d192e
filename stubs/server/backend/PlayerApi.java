/*
 * Part of the backend stand-in (see BackendServer): the player SDK's hardware-decode whitelist
 * check (DecodeSupportManager). A decoder is supported when the device reports one for it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;

final class PlayerApi {

    private PlayerApi() {
    }

    static void register(BackendServer server) {
        server.onRaw(PlayerManager.HWDEC_PATH, call -> {
            JsonObject data = new JsonObject();
            data.add("h264", support(call.body.getAsJsonArray("avcinfo")));
            data.add("h265", support(call.body.getAsJsonArray("hevcinfo")));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("data", data.toString());
            return reply;
        });
    }

    private static JsonObject support(JsonArray decoders) {
        JsonObject support = new JsonObject();
        support.addProperty("support", decoders != null && decoders.size() > 0 ? 1 : 0);
        return support;
    }
}
