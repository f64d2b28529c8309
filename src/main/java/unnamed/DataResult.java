package unnamed;

/**
 * The data a DataSource loaded.
 */
public class DataResult<D> {
}
