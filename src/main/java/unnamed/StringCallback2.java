/*
 * Callback that receives one string result.
 */
package unnamed;

public interface StringCallback2 {
    public void onResult(String value);
}
