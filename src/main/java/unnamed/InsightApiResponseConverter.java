package unnamed;

import co.welvotro.android.network.api.InsightApiError;

/** Unwraps an InsightApiResponse: its data, or an InsightApiError when the server sent an error code. */
public class InsightApiResponseConverter {

    public <T> T convert(InsightApiResponse<T> response) throws InsightApiError {
        if (response.errorCode != null) {
            throw new InsightApiError(response.errorCode, response.message);
        }
        return response.data;
    }
}
