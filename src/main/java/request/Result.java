package request;

/** The outcome of a load: code 1 is success and carries the data; 0 means it failed. */
public class Result<T> {
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;
    private final int code;
    private final T data;

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
