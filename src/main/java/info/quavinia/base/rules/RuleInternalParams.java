package info.quavinia.base.rules;

/**
 * Parameters that the rule engine adds beside a rule's own inputs: the type of the notification
 * that updated the rule set, and the error body that lets every rule fire.
 */
public interface RuleInternalParams {

    String SDK_ACTION_TYPE_PARAM = "SdkActionTypeParam";
    ParameterDef<String> SDK_ACTION_TYPE_PARAM_DEF = ParameterDef.of(SDK_ACTION_TYPE_PARAM, String.class);

    String SDK_ERROR_BODY_PARAM = "SdkErrorBodyParam";
    ParameterDef<Object> SDK_ERROR_BODY_PARAM_DEF = ParameterDef.of(SDK_ERROR_BODY_PARAM, Object.class);
}
