/*
 * Builds products: each create call returns a new DefaultProduct, typed as Product.
 */
package app.factory;

import product.DefaultProduct;
import product.Product;

public class ObjectFactory {

    public Product create(){
        return new DefaultProduct();
    }

}
