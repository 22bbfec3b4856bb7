package pay.core;

public interface PaymentCallback {

	/**
	 * 
	 * @param ret
	 *            	1 支付成功
			2 支付失败
	 *
	 */
	public void handleResult(int ret , String[] result);
}
