package net.minecraft;

import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for Minecraft's CyclingButtonWidget (class_5676): each press moves to the next value and
 * tells the callback.
 */
public class class_5676<T> extends class_339
{
    private final Function<T, class_2561> valueToText;
    private final List<T> values;
    private final class_5678<T> callback;
    private T value;

    private class_5676(final class_2561 optionText, final Function<T, class_2561> valueToText, final List<T> values, final T value, final class_5678<T> callback)
    {
        super(optionText);

        this.valueToText = valueToText;
        this.values = values;
        this.value = value;
        this.callback = callback;
    }

    public static <T> class_5677<T> method_32606(final Function<T, class_2561> valueToText)
    {
        return new class_5677<>(valueToText);
    }

    /**
     * Returns "option: value", as the button shows it.
     */
    @Override
    public class_2561 method_25369()
    {
        return class_2561.method_43470(super.method_25369().getString() + ": " + this.valueToText.apply(this.value).getString());
    }

    @Override
    public void method_25306()
    {
        // Always steps one value forward, wrapping to the first, unlike Minecraft, which steps
        // back when Shift is held.
        this.value = this.values.get((this.values.indexOf(this.value) + 1) % this.values.size());
        this.callback.onValueChange(this, this.value);
    }

    public void method_32605(final T value)
    {
        this.value = value;
    }

    public T method_32603()
    {
        return this.value;
    }

    public static class class_5677<T>
    {
        private final Function<T, class_2561> valueToText;
        private List<T> values;
        private T initial;

        private class_5677(final Function<T, class_2561> valueToText)
        {
            this.valueToText = valueToText;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(final T... values)
        {
            this.values = List.of(values);

            return this;
        }

        public class_5677<T> method_32619(final T value)
        {
            this.initial = value;

            return this;
        }

        public class_5676<T> method_32617(final int x, final int y, final int width, final int height, final class_2561 optionText, final class_5678<T> callback)
        {
            // Keeps a null start value when none was set, unlike Minecraft, which then starts at
            // the first value.
            return new class_5676<>(optionText, this.valueToText, this.values, this.initial, callback);
        }
    }

    @FunctionalInterface
    public interface class_5678<T>
    {
        void onValueChange(class_5676<T> button, T value);
    }
}
