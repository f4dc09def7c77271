/*
 * Defines protobuf message types, built on the pbandk runtime, that carry a list of validation
 * rules for a text input. Each Rule pairs an optional localized error with at most one check, held
 * in the Validation one-of: a length range, a numeric value range, a regular expression, or
 * equality with another text input referenced by id. Decoding starts at a companion's decodeWith,
 * which sets up holders with default values and passes them to a decoder lambda run by
 * readMessage. The immutable message is then built from the filled holders. Encoding and JSON go
 * through each companion's lazily built descriptor, whose field numbers and names fix the wire and
 * JSON shape.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.EqualityDecoderLambda
import com.pelleza.internal.LengthDecoderLambda
import com.pelleza.internal.MessageMerger
import com.pelleza.internal.RegexDecoderLambda
import com.pelleza.internal.RuleDecoderLambda
import com.pelleza.internal.RulesDecoderLambda
import com.pelleza.internal.ValueDecoderLambda

import kotlin.jvm.internal.Ref

import pbandk.FieldDescriptor
import pbandk.ListWithSize
import pbandk.MessageDescriptor
import pbandk.wkt.Int64Value

/**
 * Top-level message holding the rules in list order; an empty list is the default and is what
 * defaultInstance holds.
 */
public data class TextInputValidation(
  val rules: List<com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule> = emptyList(),
  override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
) : pbandk.Message {
  override val descriptor: pbandk.MessageDescriptor<TextInputValidation>
    get() = Companion.descriptor
  /**
   * Merging is delegated to MessageMerger; the declared return type stays TextInputValidation, so
   * callers can chain a + b without casting.
   */
  override operator fun plus(other: pbandk.Message?): TextInputValidation = MessageMerger.merge(this, other)
  /**
   * Encoded size, computed on first use and cached per instance; this works because every property
   * is a val, and copy() builds a new instance with its own cache.
   */
  override val protoSize: Int by lazy { super.protoSize }

  /**
   * One validation rule. displayError and validation are both nullable, so a rule with neither set
   * is valid and is what defaultInstance holds; the four typed getters below are views over
   * validation, not separate storage.
   */
  public data class Rule(
    val displayError: com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString? = null,
    val validation: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Validation<*>? = null,
    override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
  ) : pbandk.Message {
    /**
     * The safe cast yields null whenever validation holds a different case or nothing. Example:
     * for Rule(validation = Validation.Regex(Regex("a"))) this returns null, while regex returns
     * that Regex. The descriptor reads this getter as field 2, so only the active case has a
     * non-null value.
     */
    public val length: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Length?
        get() = (validation as? com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Validation.Length)?.value

    public val value: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Value?
        get() = (validation as? com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Validation.Value)?.value

    public val regex: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Regex?
        get() = (validation as? com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Validation.Regex)?.value

    public val equality: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Equality?
        get() = (validation as? com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Validation.Equality)?.value

    override val descriptor: pbandk.MessageDescriptor<Rule>
      get() = Companion.descriptor
    override operator fun plus(other: pbandk.Message?): Rule = MessageMerger.merge(this, other)
    override val protoSize: Int by lazy { super.protoSize }

    /**
     * Sealed one-of wrapper: a Rule holds at most one of these subclasses, which is how the
     * schema's length, value, regex and equality fields exclude each other. Adding a case means
     * adding a subclass here, a getter on Rule and a oneofMember entry in Rule's descriptor.
     */
    public sealed class Validation<V : Any>(
      value: V
    ) : pbandk.Message.OneOf<V>(value) {
      public class Length(
        length: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Length
      ) : Validation<com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Length>(length)

      public class Value(
        value: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Value
      ) : Validation<com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Value>(value)

      public class Regex(
        regex: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Regex
      ) : Validation<com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Regex>(regex)

      public class Equality(
        equality: com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Equality
      ) : Validation<com.pelleza.internal.core.protos.link.workflow.nodes.panes.TextInputValidation.Rule.Equality>(equality)
    }

    /**
     * Character-count bounds, declared uint32 in the descriptor but held as Int. Because the
     * proto3 default is 0, an unset bound cannot be told apart from an explicit 0: Length(minimum
     * = 3) has maximum 0, the same as if 0 had been sent.
     */
    public data class Length(
      val minimum: Int = 0,
      val maximum: Int = 0,
      override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
      override val descriptor: pbandk.MessageDescriptor<Length>
        get() = Companion.descriptor
      override operator fun plus(other: pbandk.Message?): Length = MessageMerger.merge(this, other)
      override val protoSize: Int by lazy { super.protoSize }

      public companion object : pbandk.Message.Companion<Length> {
        public val defaultInstance: Length by lazy { Length() }

        /**
         * Both holders start at 0, so fields missing from the input keep the proto default. The
         * lambda receives the holders, and they are read back only after readMessage returns the
         * unknown fields it collected.
         */
        override fun decodeWith(u: pbandk.MessageDecoder): Length {
          val minimum = Ref.IntRef()
          minimum.element = 0
          val maximum = Ref.IntRef()
          maximum.element = 0
          val unknownFields = u.readMessage(this, LengthDecoderLambda(minimum, maximum))
          return Length(minimum.element, maximum.element, unknownFields)
        }

        /**
         * Built lazily, once. messageDescriptor is passed as the property reference
         * this::descriptor rather than its value, so building the list does not re-enter this lazy
         * initializer. Field numbers 1 and 2 identify the fields on the wire and must not change.
         */
        override val descriptor: pbandk.MessageDescriptor<Length> by lazy {
          MessageDescriptor(
            Length::class,
            this,
            listOf(
              FieldDescriptor(
                messageDescriptor = this::descriptor,
                name = "minimum",
                number = 1,
                type = FieldDescriptor.Type.Primitive.UInt32(),
                value = Length::minimum,
                jsonName = "minimum"
              ),
              FieldDescriptor(
                messageDescriptor = this::descriptor,
                name = "maximum",
                number = 2,
                type = FieldDescriptor.Type.Primitive.UInt32(),
                value = Length::maximum,
                jsonName = "maximum"
              )
            )
          )
        }
      }
    }

    /**
     * Numeric bounds held as Long? and encoded as Int64Value wrapper messages, so null (absent)
     * differs from 0. Example: Value(minimum = 0) carries a minimum of zero and no maximum, which
     * plain int64 fields could not express.
     */
    public data class Value(
      val minimum: Long? = null,
      val maximum: Long? = null,
      override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
      override val descriptor: pbandk.MessageDescriptor<Value>
        get() = Companion.descriptor
      override operator fun plus(other: pbandk.Message?): Value = MessageMerger.merge(this, other)
      override val protoSize: Int by lazy { super.protoSize }

      public companion object : pbandk.Message.Companion<Value> {
        public val defaultInstance: Value by lazy { Value() }

        /**
         * Holders start as null, so a bound stays null unless its field is present in the input.
         */
        override fun decodeWith(u: pbandk.MessageDecoder): Value {
          val minimum = Ref.ObjectRef<Long?>()
          minimum.element = null
          val maximum = Ref.ObjectRef<Long?>()
          maximum.element = null
          val unknownFields = u.readMessage(this, ValueDecoderLambda(minimum, maximum))
          return Value(minimum.element, maximum.element, unknownFields)
        }

        /**
         * Type.Message(Int64Value.Companion) makes each bound a nested wrapper message on the
         * wire, while the Kotlin property exposes a plain Long?.
         */
        override val descriptor: pbandk.MessageDescriptor<Value> by lazy {
          MessageDescriptor(
            Value::class,
            this,
            listOf(
              FieldDescriptor(
                messageDescriptor = this::descriptor,
                name = "minimum",
                number = 1,
                type = FieldDescriptor.Type.Message(Int64Value.Companion),
                value = Value::minimum,
                jsonName = "minimum"
              ),
              FieldDescriptor(
                messageDescriptor = this::descriptor,
                name = "maximum",
                number = 2,
                type = FieldDescriptor.Type.Message(Int64Value.Companion),
                value = Value::maximum,
                jsonName = "maximum"
              )
            )
          )
        }
      }
    }

    /**
     * Pattern text stored as a plain string. Nothing in this type compiles or checks it, and the
     * default is the proto3 empty string.
     */
    public data class Regex(
      val regex: String = "",
      override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
      override val descriptor: pbandk.MessageDescriptor<Regex>
        get() = Companion.descriptor
      override operator fun plus(other: pbandk.Message?): Regex = MessageMerger.merge(this, other)
      override val protoSize: Int by lazy { super.protoSize }

      public companion object : pbandk.Message.Companion<Regex> {
        public val defaultInstance: Regex by lazy { Regex() }

        /**
         * The holder starts at the proto3 default, so an input without field 1 yields Regex with
         * an empty pattern and any unknown fields readMessage kept.
         */
        override fun decodeWith(u: pbandk.MessageDecoder): Regex {
          val regex = Ref.ObjectRef<String>()
          regex.element = ""
          val unknownFields = u.readMessage(this, RegexDecoderLambda(regex))
          return Regex(regex.element, unknownFields)
        }

        override val descriptor: pbandk.MessageDescriptor<Regex> by lazy {
          MessageDescriptor(
            Regex::class,
            this,
            listOf(
              FieldDescriptor(
                messageDescriptor = this::descriptor,
                name = "regex",
                number = 1,
                type = FieldDescriptor.Type.Primitive.String(),
                value = Regex::regex,
                jsonName = "regex"
              )
            )
          )
        }
      }
    }

    /**
     * Check that this input matches another text input, referenced by otherTextInputId; the
     * default is the empty string.
     */
    public data class Equality(
      val otherTextInputId: String = "",
      override val unknownFields: Map<Int, pbandk.UnknownField> = emptyMap()
    ) : pbandk.Message {
      override val descriptor: pbandk.MessageDescriptor<Equality>
        get() = Companion.descriptor
      override operator fun plus(other: pbandk.Message?): Equality = MessageMerger.merge(this, other)
      override val protoSize: Int by lazy { super.protoSize }

      public companion object : pbandk.Message.Companion<Equality> {
        public val defaultInstance: Equality by lazy { Equality() }

        /**
         * Same holder pattern as the other decoders, with a single string field that defaults to
         * empty.
         */
        override fun decodeWith(u: pbandk.MessageDecoder): Equality {
          val otherTextInputId = Ref.ObjectRef<String>()
          otherTextInputId.element = ""
          val unknownFields = u.readMessage(this, EqualityDecoderLambda(otherTextInputId))
          return Equality(otherTextInputId.element, unknownFields)
        }

        /**
         * The schema name other_text_input_id and jsonName otherTextInputId differ, so JSON output
         * uses the camelCase form while the descriptor keeps the schema name.
         */
        override val descriptor: pbandk.MessageDescriptor<Equality> by lazy {
          MessageDescriptor(
            Equality::class,
            this,
            listOf(
              FieldDescriptor(
                messageDescriptor = this::descriptor,
                name = "other_text_input_id",
                number = 1,
                type = FieldDescriptor.Type.Primitive.String(),
                value = Equality::otherTextInputId,
                jsonName = "otherTextInputId"
              )
            )
          )
        }
      }
    }

    public companion object : pbandk.Message.Companion<Rule> {
      public val defaultInstance: Rule by lazy { Rule() }

      /**
       * displayError and validation both start null. The lambda can set validation to whichever
       * Validation subclass it reads, and the Rule is built from both holders plus the unknown
       * fields readMessage returned.
       */
      override fun decodeWith(u: pbandk.MessageDecoder): Rule {
        val displayError = Ref.ObjectRef<com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString?>()
        displayError.element = null
        val validation = Ref.ObjectRef<Validation<*>?>()
        validation.element = null
        val unknownFields = u.readMessage(this, RuleDecoderLambda(displayError, validation))
        return Rule(displayError.element, validation.element, unknownFields)
      }

      /**
       * Field 1 is the error text. Fields 2 to 5 are flagged oneofMember and read through the
       * typed getters, so each maps to one Validation case; these entries must stay in step with
       * the one-of subclasses.
       */
      override val descriptor: pbandk.MessageDescriptor<Rule> by lazy {
        MessageDescriptor(
          Rule::class,
          this,
          listOf(
            FieldDescriptor(
              messageDescriptor = this::descriptor,
              name = "display_error",
              number = 1,
              type = FieldDescriptor.Type.Message(com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString.Companion),
              value = Rule::displayError,
              jsonName = "displayError"
            ),
            FieldDescriptor(
              messageDescriptor = this::descriptor,
              name = "length",
              number = 2,
              type = FieldDescriptor.Type.Message(Length.Companion),
              value = Rule::length,
              oneofMember = true,
              jsonName = "length"
            ),
            FieldDescriptor(
              messageDescriptor = this::descriptor,
              name = "value",
              number = 3,
              type = FieldDescriptor.Type.Message(Value.Companion),
              value = Rule::value,
              oneofMember = true,
              jsonName = "value"
            ),
            FieldDescriptor(
              messageDescriptor = this::descriptor,
              name = "regex",
              number = 4,
              type = FieldDescriptor.Type.Message(Regex.Companion),
              value = Rule::regex,
              oneofMember = true,
              jsonName = "regex"
            ),
            FieldDescriptor(
              messageDescriptor = this::descriptor,
              name = "equality",
              number = 5,
              type = FieldDescriptor.Type.Message(Equality.Companion),
              value = Rule::equality,
              oneofMember = true,
              jsonName = "equality"
            )
          )
        )
      }
    }
  }

  public companion object : pbandk.Message.Companion<TextInputValidation> {
    public val defaultInstance: TextInputValidation by lazy { TextInputValidation() }

    /**
     * The list builder starts null and is handed to RulesDecoderLambda while entries are read.
     * Builder.fixed takes the builder, null or not, and produces the List the constructor needs.
     */
    override fun decodeWith(u: pbandk.MessageDecoder): TextInputValidation {
      val rules = Ref.ObjectRef<ListWithSize.Builder<Rule>?>()
      rules.element = null
      val unknownFields = u.readMessage(this, RulesDecoderLambda(rules))
      return TextInputValidation(ListWithSize.Builder.fixed(rules.element), unknownFields)
    }

    /**
     * Single repeated field 1 whose elements are Rule messages, encoded and decoded through
     * Rule.Companion.
     */
    override val descriptor: pbandk.MessageDescriptor<TextInputValidation> by lazy {
      MessageDescriptor(
        TextInputValidation::class,
        this,
        listOf(
          FieldDescriptor(
            messageDescriptor = this::descriptor,
            name = "rules",
            number = 1,
            type = FieldDescriptor.Type.Repeated<Rule>(FieldDescriptor.Type.Message(Rule.Companion)),
            value = TextInputValidation::rules,
            jsonName = "rules"
          )
        )
      )
    }
  }
}
