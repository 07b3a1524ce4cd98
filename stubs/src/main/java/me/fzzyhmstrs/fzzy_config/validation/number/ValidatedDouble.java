package me.fzzyhmstrs.fzzy_config.validation.number;

/**
 * Stand-in for FzzyConfig's double setting: takes numbers from min to max. Not FzzyConfig's code.
 */
public class ValidatedDouble extends ValidatedNumber<Double> {
    private final double max;
    private final double min;

    public ValidatedDouble(double defaultValue, double max, double min, WidgetType widgetType) {
        super(defaultValue);
        this.max = max;
        this.min = min;
    }

    @Override
    protected Double validate(Object read) {
        return read instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
            ? number.doubleValue() : null;
    }
}
