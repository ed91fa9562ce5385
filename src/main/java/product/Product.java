package product;

/**
 * What app.factory.ObjectFactory makes; nothing reads any member of it.
 */
public interface Product {
}
