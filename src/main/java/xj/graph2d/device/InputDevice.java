package xj.graph2d.device;

/**
 * Base of the input devices known to the application.
 */
public abstract class InputDevice {

    /** Name of the device as given in the configuration. */
    protected String name;

    /** Kind of device. */
    protected int type;

    /**
     * Creates an input device with the given name and kind.
     */
    protected InputDevice(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
