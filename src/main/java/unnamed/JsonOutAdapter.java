package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the request's own fields as a JSON body.
 */
public class JsonOutAdapter implements BaseRequest.OutAdapter {
    @Override
    public void write(BaseRequest request, OutputStream out) throws IOException {
        out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
    }
}
