package co.welvotro.timer.data.model.api;

/** The server's envelope: the payload under "data". */
public class GeneralResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
