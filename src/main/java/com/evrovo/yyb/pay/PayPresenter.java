/*
 * Turns requests to buy books, dubbings and trainings into order requests on PayModel and passes
 * the outcome to PayView. Each public method builds a PayParamsItem from the user id and one
 * key/value pair naming the product kind and its id. It then asks the model for either a Wx order
 * or an Ali order. All six methods share payListener. Each callback hides the loading indicator
 * first. A reply of "have_buy_books" goes to onPaySuccess instead of a toast.
 */
package com.evrovo.yyb.pay;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

public class PayPresenter extends ModelView<PayModel,PayView> {

    /**
     * 支付的回调
     */
    private PayModel.PayOrderCallback payListener=new PayModel.PayOrderCallback() {
        // All six request methods pass this one listener, so the callbacks get no product kind
        // from it.
        @Override
        public void onWxOrderLoaded(BookWXPayItem item) {
            view.hideLoading();
            view.onWxPayOrder(item);
        }

        @Override
        public void onAliOrderLoaded(BookPayItem item) {
            view.hideLoading();
            view.onAliPayOrder(item);
        }

        @Override
        public void onErrorMessage(String msg) {
            // The message is not shown to the user; only the loading indicator is dismissed.
            view.hideLoading();
        }

        @Override
        public void onServerMessage(String msg) {
            view.hideLoading();
            // The reply "have_buy_books" is handled as a successful payment; any other text is
            // shown to the user as a toast.
            if (msg.toString().equals("have_buy_books")){
                view.onPaySuccess();
            }else {
                view.showToast(msg);
            }
        }

        @Override
        public void onError(HttpErrorItem item) {
            view.hideLoading();
            // Same rule as onServerMessage, applied to the message carried by the HTTP error item.
            if (item.getMsg().equals("have_buy_books")){
                view.onPaySuccess();
            }else {
                view.showToast(item.getMsg());
            }
        }
    };

    public PayPresenter(PayView view) {
        // The presenter creates its own PayModel, so the caller supplies only the view.
        setModelAndView(new PayModel(),view);

    }

    /**
     * 购买电子书
     * @param uid
     * @param bookId
     */
    public void purchaseBook(String uid, String bookId){
        // Key "bookId" names the product kind of the value. The other five methods differ from
        // this one only in the key and in whether they call the Wx or Ali request.
        PayParamsItem item=new PayParamsItem();
        item.setPuserId(uid);
        item.setKey("bookId");
        item.setValue(bookId);
        // The result arrives later through payListener, as onWxOrderLoaded or one of the error
        // callbacks.
        model.requestWxOrder(item,payListener);
    }

    /**
     * 支付电子书
     * @param uid
     * @param bookId
     */
    public void aliPayBook(String uid, String bookId) {
        PayParamsItem item=new PayParamsItem();
        item.setPuserId(uid);
        item.setKey("bookId");
        item.setValue(bookId);
        // Same parameters as purchaseBook, but the reply comes back through onAliOrderLoaded.
        model.requestAliOrder(item,payListener);
    }

    /**
     * 购买配音
     * @param uid
     * @param dubbingId
     */

    public void purchaseDubbing(String uid, String dubbingId){
        PayParamsItem item=new PayParamsItem();
        item.setPuserId(uid);
        item.setKey("dubbingId");
        item.setValue(dubbingId);
        model.requestWxOrder(item,payListener);
    }
    /**
     * 支付配音
     * @param uid
     * @param dubbingId
     */
    public void aliPayDubbing(String uid, String dubbingId) {
        PayParamsItem item=new PayParamsItem();
        item.setPuserId(uid);
        item.setKey("dubbingId");
        item.setValue(dubbingId);
        model.requestAliOrder(item,payListener);
    }
    /**
     * 购买培训
     * @param uid
     * @param trainId
     */

    public void purchaseTrain(String uid,String trainId){
        PayParamsItem item=new PayParamsItem();
        item.setPuserId(uid);
        item.setKey("trainId");
        item.setValue(trainId);
        model.requestWxOrder(item,payListener);
    }
    /**
     * 支付培训
     * @param uid
     * @param trainId
     */
    public void aliPayTrain(String uid,String trainId){
        PayParamsItem item=new PayParamsItem();
        item.setPuserId(uid);
        item.setKey("trainId");
        item.setValue(trainId);
        model.requestAliOrder(item,payListener);
    }
}
