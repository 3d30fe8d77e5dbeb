/*
 * Empty interface extending protobuf's MessageLiteOrBuilder; it declares no accessors of its own.
 */
package quasavel.v1;

import com.google.protobuf.MessageLiteOrBuilder;

public interface h0 extends MessageLiteOrBuilder {
}
