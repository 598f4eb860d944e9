package com.gardanex.ingenium.tca517.Activity.Student;

import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.R;

import java.util.Map;

/**
 * Shows an order's status from the map the server gave for it (extra "paymentMap"; "fromWhere" names the screen that opened it).
 */
public class ActivityPaymentStatus extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);
        Map paymentMap = (Map) getIntent().getSerializableExtra("paymentMap");

        ((TextView) findViewById(R.id.tvOrderId)).setText("Order ID : " + paymentMap.get("order_id"));
        ((TextView) findViewById(R.id.tvStatus)).setText("Status : " + paymentMap.get("status"));
        findViewById(R.id.btnDone).setOnClickListener(v -> finish());
    }
}
