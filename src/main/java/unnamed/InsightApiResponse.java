package unnamed;

/** The auth and users services' envelope: the payload under "data", or an error code and message. */
public class InsightApiResponse<T> {

    public T data;
    public String errorCode;
    public String message;
}
