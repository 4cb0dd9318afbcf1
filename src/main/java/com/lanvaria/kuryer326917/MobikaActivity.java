/*
 * Sends a receipt registration request to an external receipt app as soon as the activity is
 * created, and handles the answer in onActivityResult. The receipt comes from MobikaService, is
 * serialized to JSON with Gson, and goes to an explicitly named activity under request code
 * RC_PRINT_RECEIPT. On success the returned registration JSON is parsed into Config; on
 * cancellation the error code and message are logged.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanvaria.kuryer326917.models.mobika.Receipt;
import com.lanvaria.kuryer326917.models.mobika.RegistrationInfo;

public class MobikaActivity extends AppCompatActivity {

    /**
     * Lets onActivityResult tell the receipt app's answer apart from other results.
     */
    private static final int RC_PRINT_RECEIPT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobika);
        printReceipt();
    }

    private void printReceipt() {
        MobikaService mobikaService = new MobikaService();
        // чек и метаданные можно сформировать через gson
        Gson gson = new Gson();
        Intent receipt = new Intent();

        receipt.putExtra("apiKey", "YOUR_MOBIKA_API_KEY"); // полученный ключ для обращения
        receipt.putExtra("action", "registration"); // выполняемое действие
        receipt.putExtra("requestId", "0011223344"); // идентификатор заказа
        receipt.putExtra("receipt", gson.toJson(mobikaService.receiptGenerate(), Receipt.class)); // передаваемый чек
        receipt.putExtra("timeout", 10); // таймаут обработки запроса
        receipt.putExtra("userAgent", "com.example.courier_android/1.0"); // данные агента

        // Explicit package and class. If that app is not installed, startActivityForResult throws
        // ActivityNotFoundException, a RuntimeException, which is caught below.
        receipt.setClassName("cloud.kkt.agent", "cloud.kkt.agent.ReceiptActivity");

        // This second receiptGenerate call builds a new Receipt from the same service fields, so
        // the logged JSON matches the one that was sent.
        Log.i("APP", "Receipt: " + gson.toJson(mobikaService.receiptGenerate(), Receipt.class));

        try {
            startActivityForResult(receipt, RC_PRINT_RECEIPT);
        } catch (RuntimeException ex) {
            Log.e("APP", "Mobika, не установлено приложение мобики");
        }
    }

    /**
     * Asks the same external app to print the receipt again for the same request id through its
     * settings activity.
     */
    private void repeatPrintReceipt() {
        Intent intent = new Intent();
        intent.setClassName("cloud.kkt.agent", "cloud.kkt.agent.SettingsActivity");
        intent.putExtra("action", "print");
        intent.putExtra("orderId", "0011223344");

        startActivity(intent);
    }

    /**
     * Opens the external app's settings screen with no extras.
     */
    private void showSettings() {
        Intent intent = new Intent();
        intent.setClassName("cloud.kkt.agent", "cloud.kkt.agent.SettingsActivity");

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == RC_PRINT_RECEIPT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i("APP", "Транзакция успешно проведена!");
                // On RESULT_OK the Intent is expected to be present and to carry the registration
                // details as a JSON string.
                String registrationInfo = data.getStringExtra("registrationInfo");

                try {
                    Gson gson = new Gson();
                    // Stored in a shared static field. Any parse error is swallowed, so the
                    // previous value is kept.
                    Config.mobikaRegistrationInfo = gson.fromJson(registrationInfo, RegistrationInfo.class);
                } catch (Exception e) {

                }
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    // The code is -1 when the extra is absent. A cancel in the receipt app brings no
                    // Intent at all.
                    int errorCode = data != null ? data.getIntExtra("code", -1) : -1;
                    String errorMessage = data != null ? data.getStringExtra("message") : null;

                    if (resultCode == Activity.RESULT_CANCELED) {
                        Log.e("APP", "Ошибка транзакции " + errorCode + " " + errorMessage);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // Any other request code is only logged.
            Log.e("APP", "onResult, код не мобики");
        }
    }
}
