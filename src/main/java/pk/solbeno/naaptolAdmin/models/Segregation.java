/*
 * Immutable holder for one product line of the sales report, kept as text for direct display.
 */
package pk.solbeno.naaptolAdmin.models;

/**
 * One product of the sales report: its sold quantity and price.
 */
public class Segregation {

    /**
     * productID is stored but has no getter.
     */
    private final String productID, name, quantity, price;

    public Segregation(String productID, String name, String quantity, String price) {
        this.productID = productID;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
