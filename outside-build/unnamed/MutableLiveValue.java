/*
 * Subclass of LiveValue whose public postValue and setValue overrides simply forward to the
 * superclass.
 */
package unnamed;

public class MutableLiveValue extends LiveValue {
    @Override
    public void postValue(Object obj) {
        super.postValue(obj);
    }

    @Override
    public void setValue(Object obj) {
        super.setValue(obj);
    }

    public MutableLiveValue() {
    }

    public MutableLiveValue(int i) {
        super(i);
    }
}
