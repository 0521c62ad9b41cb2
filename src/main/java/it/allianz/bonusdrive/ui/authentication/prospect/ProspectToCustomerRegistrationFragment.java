package it.allianz.bonusdrive.ui.authentication.prospect;

import it.allianz.bonusdrive.ui.authentication.bonusdrive.CustomerRegistrationFragment;

/**
 * Registration form for a prospect whose plate now has a policy. It is the customer form: the
 * fiscal code the prospect check stored in the session is filled in and locked there.
 */
public class ProspectToCustomerRegistrationFragment extends CustomerRegistrationFragment {
}
