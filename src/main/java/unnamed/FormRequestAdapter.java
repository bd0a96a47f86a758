package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the request's parameters as a form body; a null value is sent empty.
 */
public class FormRequestAdapter implements BaseRequest.OutAdapter {
    @Override
    public void write(BaseRequest request, OutputStream out) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) request.getParams()).entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
