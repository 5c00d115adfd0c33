package xj.graph2d.device;

/**
 * An input device with dual analog controls.
 *
 */
public class DualAnalogControlDevice extends InputDevice {

    /**
     * Creates a new DualAnalogControlDevice
     */
    public DualAnalogControlDevice(String name) {
        // Every instance passes the fixed value 1 to InputDevice, whatever the name.
        super(name, 1);
    }
}
