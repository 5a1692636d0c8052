// Form platform stand-in.
package kd.bos.form.control;

public class Control {
}
