/*
 * Holds a loading flag plus optional warning and error exceptions, so a screen can report loading,
 * failure or a warning together. Every field can be changed through setters; the constructors only
 * preset the flag and the error.
 */
package co.welvotro.android.ui.module.view;

import java.io.Serializable;

public class LoadableDataModel implements Serializable {
    /**
     * Defaults to false, so the no-argument constructor gives a model that is not loading and has
     * no error or warning.
     */
    private boolean isLoading = false;
    private RuntimeException warning;
    private RuntimeException error;

    public LoadableDataModel() {
    }

    public LoadableDataModel(RuntimeException error) {
        this.error = error;
    }

    public LoadableDataModel(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public LoadableDataModel(boolean isLoading, RuntimeException error) {
        this.isLoading = isLoading;
        this.error = error;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public RuntimeException getError() {
        return error;
    }

    public void setError(RuntimeException error) {
        this.error = error;
    }

    public RuntimeException getWarning() {
        return warning;
    }

    public void setWarning(RuntimeException warning) {
        this.warning = warning;
    }

    @Override
    public String toString() {
        // Reports isLoading and error only; warning is not included.
        return "LoadableDataModel{" +
                "isLoading=" + isLoading +
                ", error=" + error +
                '}';
    }
}
