/*
 * Minimal x/y pair that chart series drawing reads from point arrays.
 */
package unnamed;

public interface DataPoint {

    double getX();
    double getY();
}
