/*
 * Turns a scenario group and a scenario name into JSON mock file paths and registers each path
 * with MockConfig against the request class it should answer. loadScenario picks the customer or
 * the prospect path from the group, and any other group does nothing. The customer path sets the
 * mock directory to the whole name, then registers a login mock and a discounts mock. The prospect
 * path always registers four fixed mocks. For a known name it also registers an SSO login mock,
 * sets a one-letter mock directory and registers a discounts mock.
 */
package it.allianz.bonusdrive.callbacks;

import android.content.Context;

import app.network.MockConfig;
import app.api.request.DeviceIdRequest;
import app.api.request.DiscountsRequest;
import app.api.request.KeepAliveRequest;
import app.api.request.LoginSsoRequest;

import it.allianz.bonusdrive.devicesync.CheckProspectRequest;
import it.allianz.bonusdrive.devicesync.LoginRequest;
import it.allianz.bonusdrive.quotation.FastQuotationRequest;

public class MockScenarioLoader {

    /**
     * Calls setMockDir with the name before matching it, so even an unrecognised name changes the
     * mock directory while registering nothing. Matching is exact and case-sensitive, and a null
     * name makes the string switch throw NullPointerException.
     */
    private void loadCustomerScenario(String str) {
        MockConfig.setMockDir(str);
        String customerDir = null;

        switch (str) {
            case "Accident":
                customerDir = "mock/customer/customer__accident.json";
                break;
            case "Policy renewal":
                customerDir = "mock/customer/customer__caseA1_renewal.json";
                break;
            case "End of grace period":
                customerDir = "mock/customer/customer__end_of_grace_period.json";
                break;
            // A1 and A2 share one customer file, as do B1 and B2, and "Discount Ok" and "Less than
            // target" share customer.json; each of these pairs differs only in the discounts file
            // chosen below.
            case "Year 2 - case A2":
                customerDir = "mock/customer/customer__caseA.json";
                break;
            case "Year 2 - case A1":
                customerDir = "mock/customer/customer__caseA.json";
                break;
            case "Year 2 - case B2":
                customerDir = "mock/customer/customer__caseB.json";
                break;
            case "Year 2 - case B1":
                customerDir = "mock/customer/customer__caseB.json";
                break;
            case "Discount Ok":
                customerDir = "mock/customer/customer.json";
                break;
            case "Less than target":
                customerDir = "mock/customer/customer.json";
                break;
            case "45 days to renewal":
                customerDir = "mock/customer/customer__caseA2_45days.json";
                break;
            case "2 months to renewal":
                customerDir = "mock/customer/customer__caseA2_2month.json";
                break;
            case "Until 15 days after policy expiration":
                customerDir = "mock/customer/customer__caseB2_until15daysAfter.json";
                break;
            case "20 days to renewal":
                customerDir = "mock/customer/customer__caseA2_upto20days.json";
                break;
        }
        // Unknown scenarios register no mocks
        if (customerDir != null) {
            MockConfig.registerMock(LoginRequest.class, customerDir);
        }

        // Covers the same thirteen names as the first switch, so a known name registers both the
        // LoginRequest and the DiscountsRequest mock and an unknown one registers neither.
        String discountsDir = null;

        switch (str) {
            case "End of grace period":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
            case "Accident":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
            case "Policy renewal":
                discountsDir = "mock/customer/discounts__less_than_target.json";
                break;
            case "Year 2 - case A2":
                // Example: "Year 2 - case A2" and "Year 2 - case B2" both get the A2_or_B2
                // discounts file, while their customer files differ (caseA versus caseB).
                discountsDir = "mock/customer/discounts__moreDiscount__A2_or_B2.json";
                break;
            case "Year 2 - case A1":
                discountsDir = "mock/customer/discounts__moreDiscount__A1_or_B1.json";
                break;
            case "Year 2 - case B2":
                discountsDir = "mock/customer/discounts__moreDiscount__A2_or_B2.json";
                break;
            case "Year 2 - case B1":
                discountsDir = "mock/customer/discounts__moreDiscount__A1_or_B1.json";
                break;
            case "Discount Ok":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
            case "Less than target":
                discountsDir = "mock/customer/discounts__less_than_target.json";
                break;
            case "45 days to renewal":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
            case "2 months to renewal":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
            case "Until 15 days after policy expiration":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
            case "20 days to renewal":
                discountsDir = "mock/customer/discounts__discount_ok.json";
                break;
        }

        if (discountsDir != null) {
            MockConfig.registerMock(DiscountsRequest.class, discountsDir);
        }
    }

    /**
     * Static, unlike the customer loader. The four fixed registrations run before the name is
     * checked, so they stay in place even when the name matches no case.
     */
    private static void loadProspectScenario(String str) {
        MockConfig.registerMock(CheckProspectRequest.class, "mock/prospect/prospect.json");
        MockConfig.registerMock(DeviceIdRequest.class, "mock/prospect/getDeviceId.json");
        MockConfig.registerMock(KeepAliveRequest.class, "mock/prospect/keepAlive.json");
        MockConfig.registerMock(FastQuotationRequest.class, "mock/prospect/fastQuotation.json");

        // Every case sets both paths together, so prospectDir is never null when loginDir is not,
        // which the registration block below relies on.
        String loginDir = null;
        String prospectDir = null;

        switch (str) {
            // Only A, C and E use the expired SSO login file; the other seven names use
            // loginWithSSO.json.
            case "A - ThirtyDaysAfterPolicyExpiration":
                loginDir = "mock/prospect/loginWithSSO_expired.json";
                prospectDir = "mock/prospect/discounts_A.json";
                break;
            case "B - FinalResult":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_B.json";
                break;
            case "C - FinalResultMoreThan20000kmsPerYear":
                loginDir = "mock/prospect/loginWithSSO_expired.json";
                prospectDir = "mock/prospect/discounts_C.json";
                break;
            case "D - LessThan7DaysBeforePolicyRenewal":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_D.json";
                break;
            case "E - FinalResultLessThan300kms":
                loginDir = "mock/prospect/loginWithSSO_expired.json";
                prospectDir = "mock/prospect/discounts_E.json";
                break;
            case "F - FirstSevenDaysOfMonitoring":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_F.json";
                break;
            case "G - MoreThan20000kmsPerYear":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_G.json";
                break;
            case "H - Discount":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_H.json";
                break;
            case "I - LessThan300kmsIn7Days":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_I.json";
                break;
            case "J - LessThan300kmsMoreThan21Days":
                loginDir = "mock/prospect/loginWithSSO.json";
                prospectDir = "mock/prospect/discounts_J.json";
                break;
        }

        // Unlike the customer path, the mock directory changes here only for a recognised name.
        if (loginDir != null) {
            MockConfig.registerMock(LoginSsoRequest.class, loginDir);
            // The scenario's leading letter selects the mock directory
            MockConfig.setMockDir(str.substring(0, 1));
            MockConfig.registerMock(DiscountsRequest.class, prospectDir);
        }
    }

    /**
     * The group is compared with the literal on the left, so a null group just falls through and
     * nothing is loaded; the scenario name is passed on unchanged.
     */
    public void loadScenario(String str, String str2) {
        if ("Customer".equals(str)) {
            loadCustomerScenario(str2);
        } else if ("Prospect".equals(str)) {
            loadProspectScenario(str2);
        }
    }

    /**
     * Holds no fields; every effect of the loader goes through static MockConfig calls.
     */
    public MockScenarioLoader(Context context) {
    }
}
