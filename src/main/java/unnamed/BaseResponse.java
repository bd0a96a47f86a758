package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the old timer server's responses: the payload comes under "data".
 */
public class BaseResponse<T> {
    @SerializedName("data")
    public T data;
}
