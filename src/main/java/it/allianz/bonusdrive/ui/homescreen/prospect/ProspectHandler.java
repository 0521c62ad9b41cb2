package it.allianz.bonusdrive.ui.homescreen.prospect;

/**
 * The prospect side of MainController before a login: it keeps the counter that the sample
 * discounts take their target distance from.
 */
public final class ProspectHandler {

    private static ProspectHandler instance;
    private final ProspectCounter counter = ProspectCounter.create();

    private ProspectHandler() {
    }

    public static synchronized ProspectHandler getInstance() {
        if (instance == null) {
            instance = new ProspectHandler();
        }
        return instance;
    }

    public ProspectCounter getCounter() {
        return counter;
    }
}
