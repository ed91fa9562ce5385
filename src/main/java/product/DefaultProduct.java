package product;

/**
 * The only Product: the one ObjectFactory.create returns.
 */
public class DefaultProduct implements Product {
}
