package unnamed;

public interface ServiceBridge extends PagerListener {
}
