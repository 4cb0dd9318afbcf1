/*
 * Builds the fixed receipt model sent to the external receipt app: one product, a payment split
 * and agent details, wrapped into a Receipt and optionally into a MobikaData request. The agent
 * and payment are created once by field initializers, and the product list is filled in the
 * constructor. Every receiptGenerate call reuses those same agent, payment and product objects.
 */
package com.lanvaria.kuryer326917;

import com.lanvaria.kuryer326917.models.mobika.Agent;
import com.lanvaria.kuryer326917.models.mobika.MobikaData;
import com.lanvaria.kuryer326917.models.mobika.Payment;
import com.lanvaria.kuryer326917.models.mobika.Product;
import com.lanvaria.kuryer326917.models.mobika.Receipt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class MobikaService {

    /**
     * Receives one product in the constructor and is handed to every Receipt built by this
     * instance.
     */
    private List<Product> products = new ArrayList<>();
    private List<String> phones = new ArrayList<>();

    String[] arr = {"+70000000001", "+79999999999"} ;
    /**
     * Field initializers run in declaration order before the constructor body, so the agent and
     * payment exist before products is filled.
     */
    private Agent cAgent = agentGenerate();
    private Payment cPayment = paymentGenerate();
    private JSONArray jArr;

    public MobikaService() {
        products.add(productsGenerate());

        phones.add("+70000000001");
        phones.add("+79999999999");

        // Wraps the same two numbers as arr in an org.json array.
        jArr = new JSONArray(Arrays.asList(arr));
    }

    public Product productsGenerate() {
        Product product = new Product();

        product.setName("Грузоперевозка");
        product.setQuantity(1000);
        product.setPrice(1500);
        product.setTaxType(6);

        return product;
    }

    public Payment paymentGenerate() {
        Payment payment = new Payment();

        // Only the electronic amount is non-zero, so the whole payment is recorded as electronic.
        payment.setCash(0); // не электронный способ оплаты
        payment.setEcash(4500); // оплата электронным способом
        payment.setPrepayment(0); // частичная оплата до момента передачи товара
        payment.setCredit(0); // сумма в пользу кредитования
        payment.setConsideration(0); // предоставление встречной услуги

        return payment;
    }

    public Agent agentGenerate() {
        // This local list shadows the phones field. The agent gets one single-number list, and the
        // same list object serves all four of its phone fields.
        List<String> phones = new ArrayList<>();
        phones.add("+70000000001");

        Agent agent = new Agent();

        agent.setAgentType(6); // тип услуг
        agent.setAgentOperation("Грузоперевозка"); // операция
        agent.setAgentPhones(phones); // телефоны агента
        agent.setTransferOperatorName("Оператор перевода"); // оператор перевода средств
        agent.setTransferOperatorINN("1234567890"); // ИНН оператора перевода
        agent.setTransferOperatorAddress("Kazan"); // город
        agent.setTransferOperatorPhones(phones); // телефоны оператора перевода
        agent.setPaymentOperatorPhones(phones); // телефоны оператора приема платежей
        agent.setSupplierPhones(phones); // телефоны поставщика

        return agent;
    }

    public Receipt receiptGenerate() {
        Receipt receipt = new Receipt();

        receipt.setReceiptType(1);
        receipt.setAgent(cAgent);
        receipt.setPayment(cPayment);
        receipt.setProducts(products);

        // доп строка с сообщением
        receipt.setAdditionalInfo("Спасибо за покупку!");
        // The customer contact is a fixed phone number, identical on every receipt.
        receipt.setCustomerContact("+79000000000"); // номер телефона заказчика

        return receipt;
    }

    /**
     * Builds a fresh Receipt through receiptGenerate, so it carries the same shared agent, payment
     * and products as any other receipt from this instance.
     */
    public MobikaData mobikaDataGenerate() {
        MobikaData mobikaData = new MobikaData();

        mobikaData.setApiKey("YOUR_MOBIKA_API_KEY"); // полученный ключ для обращения
        mobikaData.setAction("registration"); // выполняемое действие
        mobikaData.setRequestId("0011223344"); // идентификатор заказа
        mobikaData.setReceipt(receiptGenerate()); // передаваемый чек

        return mobikaData;
    }
}
