// Stand-in for the in-house HTTP client: the result of an enqueued call.
package http;

public interface ResponseCallback<T> {

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
