// Form platform stand-in.
package kd.bos.exception;

public record ErrorCode(String getCode, String getMessage) {
}
