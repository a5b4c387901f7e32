package request;

/** Stand-alone request options. */
public class RequestOptions extends BaseRequestOptions {
}
