/*
 * A plotted point with an extra high/low flag that LineChart reads to draw its state band.
 */
package unnamed;

@SuppressWarnings("PublicField")
public final class ChartPoint extends PointBase {

    protected ChartPoint() {
        super(0, 0);
    }

    boolean high;
}
