/*
 * Receives one string result through a single callback method.
 */
package unnamed;

interface StringCallback {
    void onResult(String string);
}
