/*
 * Callback base in which subclasses must implement onDone, while onStart and onStop do nothing by
 * default.
 */
package elsaren.global.ads;

abstract public class AdListener {

    abstract public void onDone();

    public void onStop() {

    }

    public void onStart() {
    }

}
