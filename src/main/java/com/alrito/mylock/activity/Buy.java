/*
 * Shows the user's star balance and turns taps on four star packs into in-app purchase requests.
 * onCreate starts BillingService, registers mTransactionHandler with BillingHelper, then wires the
 * buttons and reads the balance from LockDB. Each tap hands a fixed product id to BillingHelper.
 * The back key and backFromStars both leave through finishGetStarsActivity, so each exit plays the
 * same slide animation.
 */
package com.alrito.mylock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alrito.mylock.db.LockDB;
import com.alrito.mylock.purchase.BillingHelper;
import com.alrito.mylock.purchase.BillingService;
import com.alrito.mylockscreen.R;

@SuppressLint("HandlerLeak")
public class Buy extends Activity implements View.OnClickListener {

    private int money;

    private LockDB myLockDB;

    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so it binds to the main looper and any message BillingHelper sends to it runs on the
     * UI thread.
     */
    public Handler mTransactionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            BillingHelper.latestPurchase.isPurchased();

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_page);

        // The service is started and the handler registered before the buttons get listeners, so
        // no tap can reach requestPurchase before both are in place.
        startService(new Intent(this, BillingService.class));

        BillingHelper.setCompletedHandler(mTransactionHandler);

        initButtons();
    }

    private void initButtons() {
        findViewById(R.id.wrapper_of_button_20_stars).setOnClickListener(this);
        findViewById(R.id.wrapper_of_button_60_stars).setOnClickListener(this);
        findViewById(R.id.wrapper_of_button_100_stars).setOnClickListener(this);
        findViewById(R.id.wrapper_of_button_200_stars).setOnClickListener(this);

        // The balance comes from account 1 and is read once here, so the text view shows the value
        // as it stood when the screen was built.
        myLockDB = LockDB.getInstance(this);
        money = myLockDB.getAccount(1).getMoney();

        TextView tv = (TextView) findViewById(R.id.balanceTextView);
        tv.setText(String.valueOf(money));

    }

    @Override
    public void onClick(View v) {
        // Each pack maps to one product id string. When isBillingSupported returns false, the tap
        // is dropped with no message to the user.
        switch (v.getId()) {
            case R.id.wrapper_of_button_20_stars:
                if (BillingHelper.isBillingSupported()) {
                    BillingHelper.requestPurchase(this, "buy_20_stars");
                }
                break;
            case R.id.wrapper_of_button_60_stars:
                if (BillingHelper.isBillingSupported()) {
                    BillingHelper.requestPurchase(this, "buy_60_stars");
                }
                break;
            case R.id.wrapper_of_button_100_stars:
                if (BillingHelper.isBillingSupported()) {
                    BillingHelper.requestPurchase(this, "buy_100_stars");
                }
                break;
            case R.id.wrapper_of_button_200_stars:
                if (BillingHelper.isBillingSupported()) {
                    BillingHelper.requestPurchase(this, "buy_200_stars");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finishGetStarsActivity();
    }

    public void backFromStars(View view) {
        finishGetStarsActivity();
    }

    /**
     * overridePendingTransition is called right after finish so the left_in and left_out
     * animations replace the default exit transition.
     */
    void finishGetStarsActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

}
