/*
 * Answers one channel request by adding either an error map or a render result to the response map
 * it was given, then replying with that map.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.scer.pdfx.PdfRendererException;

import java.util.HashMap;

public final class PdfResultReplier {
    public final HashMap response;
    public final BasicMessageChannel.Reply reply;

    public PdfResultReplier(HashMap response, BasicMessageChannel.Reply reply) {
        this.response = response;
        this.reply = reply;
    }

    /**
     * Stores the converted exception under "error" in the same map given at construction, so keys
     * already in that map are sent along with it.
     */
    public final void onError(PdfRendererException exception) {
        HashMap error = ErrorMaps.toMap(exception);
        HashMap response = this.response;
        response.put("error", error);
        this.reply.reply(response);
    }

    /**
     * Casts to RenderResult, so a value of any other type throws ClassCastException and no reply
     * is sent.
     */
    public final void onSuccess(Object value) {
        RenderResult result = (RenderResult)value;
        HashMap response = this.response;
        response.put("result", result);
        this.reply.reply(response);
    }
}
