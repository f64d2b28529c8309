package unnamed;

/**
 * @param <D> type of the loaded data
 */
public interface DataSource<D> {

    /**
     * Returns the loaded data wrapped in a DataResult.
     */
    DataResult<D> load();
}
