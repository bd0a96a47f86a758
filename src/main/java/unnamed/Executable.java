/*
 * Single-method contract that runs something and returns an Object result.
 */
package unnamed;

public interface Executable {

    Object execute();

}
