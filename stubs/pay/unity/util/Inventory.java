/* Stand-in for Google Play billing (not rebuilt): the purchases owned, none here. */
package pay.unity.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
