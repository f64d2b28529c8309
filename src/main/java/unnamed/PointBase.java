package unnamed;

/**
 * A chart sample at (x, y); x is a time in milliseconds for the history graph.
 */
public class PointBase implements DataPoint {
    public double x;
    public double y;

    public PointBase(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
