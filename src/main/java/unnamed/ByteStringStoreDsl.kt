/*
 * Wraps a ByteStringStore builder in a DSL scope: _create wraps an existing builder, setValue
 * writes into it, and _build turns its current state into a message.
 */
package unnamed

import com.google.protobuf.ByteString
import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.Suppress("UNCHECKED_CAST")
@ProtoDslMarker
public class ByteStringStoreDsl private constructor(
  private val _builder: unnamed.ByteStringStoreOuterClass.ByteStringStore.Builder
) {
  public companion object {
    /**
     * The constructor is private, so this is the only way to get an instance, and it holds the
     * given builder itself.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: unnamed.ByteStringStoreOuterClass.ByteStringStore.Builder): ByteStringStoreDsl = ByteStringStoreDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): unnamed.ByteStringStoreOuterClass.ByteStringStore = _builder.build()

  /**
   * Sets the stored bytes on the underlying builder.
   */
  public fun setValue(value: ByteString) {
    _builder.setValue(value)
  }
}
