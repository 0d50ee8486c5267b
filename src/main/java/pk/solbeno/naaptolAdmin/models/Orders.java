/*
 * Immutable holder for one order as the orders list displays it, with every value kept as display
 * text.
 */
package pk.solbeno.naaptolAdmin.models;

/**
 * One order row as the orders list shows it; price already carries its "-/RS" suffix.
 */
public class Orders {

    /**
     * productThumbnail is handed to Picasso as the image to load; every other field goes straight
     * into a TextView.
     */
    private final String orderID, customerName, cityName, customerPhone, productThumbnail, productName,
            price, mode, status;

    /**
     * All nine parameters are Strings in an order unlike the display order, so a swapped argument
     * compiles silently.
     */
    public Orders(String orderID, String customerName, String cityName, String customerPhone,
                  String productThumbnail, String productName, String price, String mode, String status) {
        this.orderID = orderID;
        this.customerName = customerName;
        this.cityName = cityName;
        this.customerPhone = customerPhone;
        this.productThumbnail = productThumbnail;
        this.productName = productName;
        this.price = price;
        this.mode = mode;
        this.status = status;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getMode() {
        return mode;
    }

    public String getStatus() {
        return status;
    }
}
