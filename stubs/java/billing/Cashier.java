/*
 * Stand-in for the payment provider's cashier (Alipay, Yeepay and UnionPay pages), which can't be
 * reached here. It answers every payment as unpaid; only a test's own call to setPaid may make it
 * answer paid.
 */
package billing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Cashier {

	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The cashier's page for an order of money yuan, with the payment's state. */
	public static String url(String title, int money) {
		String page = "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + title + "</h3><p>" + money + "元</p><p>"
				+ (paid ? "已支付" : "未支付") + "</p></body></html>";
		try {
			return "data:text/html;charset=UTF-8," + URLEncoder.encode(page, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
