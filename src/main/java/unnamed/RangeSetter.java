/*
 * Callback that receives new lower and upper bounds for a numeric range.
 */
package unnamed;

public interface RangeSetter {

    void setMin(double value);

    void setMax(double value);
}
