/*
 * Keeps two shared product catalogues, one for balance products and one for time card products,
 * each a JSON array with parallel arrays for pictures, two kinds of payment URL and two kinds of
 * order number. The static ByIndex methods and order-number accessors address both catalogues
 * through one combined index: positions below the balance length go to the balance list, the rest
 * to the time card list. Both lists must have had setProductList called before a combined index is
 * used, because the index math reads both lengths. clearMemory drops both singletons, so the next
 * getter creates empty ones.
 */
package com.example.StarVictory.modules;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsList {
    private JSONArray productList = null;
    private Bitmap[] bitmaps = null;
    private String[] productURLAlipay = null;
    private String[] productURLWechat = null;
    private String[] orderNoAlipay = null;
    private String[] orderNoWechat = null;
    private static ProductsList balanceList;
    private static ProductsList timeCardList;


    private ProductsList() {
    }

    /**
     * True until setProductList is called; clearMemory makes a list empty again by replacing the
     * instance.
     */
    public boolean isEmpty() {
        return productList == null;
    }


    /**
     * Returns the JSON object at a combined index; if the array holds no object there the
     * JSONException is printed and null is returned.
     */
    public static JSONObject getJSONObjectByIndex(int i){
        try {
            return getByIndex(i).getProductList().getJSONObject(getFormateIndex(i));
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static ProductsList getBalanceList() {
        if (balanceList == null) {
            balanceList = new ProductsList();
        }
        return balanceList;
    }

    public static void clearMemory() {
        balanceList = null;
        timeCardList = null;
    }

    public static ProductsList getTimeCardList() {
        if (timeCardList == null) {
            timeCardList = new ProductsList();
        }
        return timeCardList;
    }

    /**
     * Sizes every parallel array to the product count and discards earlier pictures, URLs and
     * order numbers, so call it before any setter for this list.
     */
    public void setProductList(JSONArray productList) {
        this.productList = productList;
        bitmaps = new Bitmap[productList.length()];
        productURLAlipay = new String[productList.length()];
        productURLWechat = new String[productList.length()];

        orderNoAlipay = new String[productList.length()];
        orderNoWechat = new String[productList.length()];
    }

    public JSONArray getProductList() {
        return productList;
    }

    public Bitmap getProductPic(int i) {
        return bitmaps[i];
    }

    public void setProductPic(int i, Bitmap b) {
        bitmaps[i] = b;
    }

    private String getProductURLAlipay(int i) {
        return productURLAlipay[i];
    }

    private String getProductURLWechat(int i) {
        return productURLWechat[i];
    }

    public void setProductURLAlipay(String s, int i) {
        productURLAlipay[i] = s;
    }

    public void setProductURLWechat(String s, int i) {
        productURLWechat[i] = s;
    }

    public static Bitmap getPicBitmap(int index) {
        return getByIndex(index).getProductPic(getFormateIndex(index));
    }

    public static String getProductURLAlipayByIndex(int index) {
        return getByIndex(index).getProductURLAlipay(getFormateIndex(index));
    }

    public static String getProductURLWechatByIndex(int index) {
        return getByIndex(index).getProductURLWechat(getFormateIndex(index));
    }

    public static void setProductURLWechatByIndex(String s, int index) {
        getByIndex(index).setProductURLWechat(s, getFormateIndex(index));
    }

    public static void setProductURLAlipayByIndex(String s, int index) {
        getByIndex(index).setProductURLAlipay(s, getFormateIndex(index));
    }

    public static String getOrderNoAlipay(int index) {
        return getByIndex(index).orderNoAlipay[getFormateIndex(index)];
    }

    public static void setOrderNoAlipay(String s, int index) {
        getByIndex(index).orderNoAlipay[getFormateIndex(index)] = s;
    }

    public static String getOrderNoWechat(int index) {
        return getByIndex(index).orderNoWechat[getFormateIndex(index)];
    }

    public static void setOrderNoWechat(String s, int index) {
        getByIndex(index).orderNoWechat[getFormateIndex(index)] = s;
    }

    /**
     * Example with 3 balance and 2 time card products: index 7 wraps to 7 % 5 = 2, a balance
     * position; index -1 becomes -1 + 5 = 4, which is not below 3 and so selects the time card
     * list. If both lists are empty the modulo divides by zero and throws ArithmeticException.
     */
    private static ProductsList getByIndex(int index) {
        index %= (ProductsList.getBalanceList().getProductList().length() + ProductsList.getTimeCardList().getProductList().length());

        if (index < 0) {
            index += ProductsList.getBalanceList().getProductList().length() + ProductsList.getTimeCardList().getProductList().length();
        }

        if (index >= ProductsList.getBalanceList().getProductList().length()) {
            index -= ProductsList.getBalanceList().getProductList().length();
            return ProductsList.getTimeCardList();
        } else {
            return ProductsList.getBalanceList();
        }
    }

    /**
     * Applies the same wrap as getByIndex, then turns the combined index into a position inside
     * the chosen list: with 3 balance and 2 time card products, combined 4 becomes time card
     * position 1 and combined 2 stays balance position 2.
     */
    private static int getFormateIndex(int index) {
        index %= (ProductsList.getBalanceList().getProductList().length() + ProductsList.getTimeCardList().getProductList().length());

        if (index < 0) {
            index += ProductsList.getBalanceList().getProductList().length() + ProductsList.getTimeCardList().getProductList().length();
        }

        if (index >= ProductsList.getBalanceList().getProductList().length()) {
            index -= ProductsList.getBalanceList().getProductList().length();
        }

        return index;
    }

    // 1 for balance products, 2 for time card products
    public static int getType(int index) {
        // Same wrap as getByIndex, so with 3 and 2 products index 5 wraps to 0 and returns 1.
        index %= (ProductsList.getBalanceList().getProductList().length() + ProductsList.getTimeCardList().getProductList().length());

        if (index < 0) {
            index += ProductsList.getBalanceList().getProductList().length() + ProductsList.getTimeCardList().getProductList().length();
        }

        if (index >= ProductsList.getBalanceList().getProductList().length()) {
            return 2;
        } else {
            return 1;
        }
    }
}
