/*
 * Wraps RequestBuilder so that every chained call, whether it names the source to load or sets an
 * option, returns TypedImageRequest<TranscodeType> rather than the base type. The class declares
 * no fields; each override passes its arguments to the superclass method of the same name and
 * casts the result, so all state stays in RequestBuilder. One constructor starts from Glide, a
 * RequestManager, the result class and a Context. The other starts from an existing builder, and
 * d1 uses it to switch the result type to File.
 */
package app.imaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c7.h_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import app.annotations.g0_2;
import app.annotations.j_2;
import app.annotations.o0_2;
import app.annotations.q0_2;
import app.annotations.v0_2;
import app.annotations.v_2;
import app.annotations.x_2;

import j6.l_2;

import java.io.File;
import java.net.URL;
import java.util.List;

import t6.p_2;

/**
 * Request builder whose chained calls return this type.
 *
 * @param <TranscodeType> The type of the loaded resource.
 */
public class TypedImageRequest<TranscodeType> extends RequestBuilder<TranscodeType>
		implements Cloneable {
	/**
	 * @param transcodeClass The type of the resource that will be provided.
	 * @param other          The builder to read initial options from.
	 */
	public TypedImageRequest(@o0_2 Class<TranscodeType> transcodeClass,
			@o0_2 RequestBuilder<?> other) {
		// d1 uses this constructor to change the result type: the given class becomes the new
		// TranscodeType, while settings start from the other builder, whatever its type argument.
		super(transcodeClass, other);
	}

	public TypedImageRequest(@o0_2 Glide glide, @o0_2 RequestManager requestManager,
			@o0_2 Class<TranscodeType> transcodeClass, @o0_2 Context context) {
		// The four arguments go to the matching superclass constructor in the same order; this
		// class has no fields of its own to set up.
		super(glide, requestManager, transcodeClass, context);
	}

	//============================================LOAD
	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> m(@q0_2 Bitmap bitmap) {
		// Each load overload forwards its source and casts back. Because of type erasure, the cast
		// checks only the raw class at run time, not TranscodeType, so it never fails on the type
		// argument.
		return (TypedImageRequest<TranscodeType>) super.m(bitmap);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> h(@q0_2 Drawable drawable) {
		return (TypedImageRequest<TranscodeType>) super.h(drawable);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> q(@q0_2 String string) {
		// A String argument picks this overload, but a String held in an Object variable goes to o
		// instead, since Java chooses overloads by static type.
		return (TypedImageRequest<TranscodeType>) super.q(string);
	}

	@Deprecated
	@j_2
	@Override
	public TypedImageRequest<TranscodeType> c(@q0_2 URL url) {
		return (TypedImageRequest<TranscodeType>) super.c(url);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> d(@q0_2 Uri uri) {
		return (TypedImageRequest<TranscodeType>) super.d(uri);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> g(@q0_2 File file) {
		return (TypedImageRequest<TranscodeType>) super.g(file);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> p(@q0_2 @v0_2 @v_2 Integer resId) {
		// The parameter is a boxed Integer, so a null resource id can be passed; with a primitive
		// int, a null Integer would throw NullPointerException while unboxing before the call.
		return (TypedImageRequest<TranscodeType>) super.p(resId);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> f(@q0_2 byte[] bytes) {
		return (TypedImageRequest<TranscodeType>) super.f(bytes);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> o(@q0_2 Object model) {
		// This is the fallback for any model object whose static type matches none of the
		// overloads above, for example a custom key class.
		return (TypedImageRequest<TranscodeType>) super.o(model);
	}

	@o0_2
	@j_2
	@Override
	public TypedImageRequest<File> d1() {
		// The copy constructor builds a new TypedImageRequest<File> starting from this builder,
		// then RequestBuilder.J0 is passed to a(); the override of a keeps the result typed as
		// TypedImageRequest<File>. This builder remains a separate object of its own type.
		return new TypedImageRequest<>(File.class, this).a(RequestBuilder.J0);
	}

	//===============================================SET

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> l0(boolean flag) {
		// Each setter below forwards its arguments unchanged and casts the result, so option calls
		// and load calls can be mixed in one chain without losing this type.
		return (TypedImageRequest<TranscodeType>) super.l0(flag);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> F0(@x_2(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (TypedImageRequest<TranscodeType>) super.F0(sizeMultiplier);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> D1(
			@q0_2 RequestBuilder<TranscodeType> builder) {
		// The parameter must be a builder of the same TranscodeType, so a builder that produces
		// another result type is rejected at compile time.
		return (TypedImageRequest<TranscodeType>) super.D1(builder);
	}

	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> b1(
			@q0_2 RequestBuilder<TranscodeType> builder) {
		// It takes the same parameter type as D1 but calls b1 in the superclass, so the two cannot
		// be swapped.
		return (TypedImageRequest<TranscodeType>) super.b1(builder);
	}

	@j_2
	@Override
	@o0_2
	public TypedImageRequest<TranscodeType> C1(float multiplier) {
		return (TypedImageRequest<TranscodeType>) super.C1(multiplier);
	}

	@SafeVarargs
	@j_2
	@o0_2
	@Override
	public final TypedImageRequest<TranscodeType> F1(
			@q0_2 RequestBuilder<TranscodeType>... builders) {
		// final is required for @SafeVarargs on this instance method; the array of builders goes
		// to super as received.
		return (TypedImageRequest<TranscodeType>) super.F1(builders);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> E1(
			@q0_2 List<RequestBuilder<TranscodeType>> builders) {
		return (TypedImageRequest<TranscodeType>) super.E1(builders);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> I0(@g0_2(from = 0L) int value) {
		return (TypedImageRequest<TranscodeType>) super.I0(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> r(@o0_2 l6.j_2 value) {
		return (TypedImageRequest<TranscodeType>) super.r(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> u(@o0_2 p_2 value) {
		return (TypedImageRequest<TranscodeType>) super.u(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> v(@o0_2 Bitmap.CompressFormat value) {
		return (TypedImageRequest<TranscodeType>) super.v(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> w(@g0_2(from = 0L, to = 100L) int value) {
		return (TypedImageRequest<TranscodeType>) super.w(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> x(@v_2 int resId) {
		return (TypedImageRequest<TranscodeType>) super.x(resId);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> y(@q0_2 Drawable placeholder) {
		return (TypedImageRequest<TranscodeType>) super.y(placeholder);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> w0(@v_2 int fallbackId) {
		return (TypedImageRequest<TranscodeType>) super.w0(fallbackId);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> x0(@q0_2 Drawable fallbackDrawable) {
		return (TypedImageRequest<TranscodeType>) super.x0(fallbackDrawable);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> C(@o0_2 j6.b_2 value) {
		return (TypedImageRequest<TranscodeType>) super.C(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> D(@g0_2(from = 0L) long value) {
		return (TypedImageRequest<TranscodeType>) super.D(value);
	}

	@j_2
	@o0_2
	@Override
	public <Y> TypedImageRequest<TranscodeType> D0(
			@o0_2 j6.g_2<Y> option, @o0_2 Y value) {
		// Y ties the option key to its value type at compile time, separately from TranscodeType,
		// so an option typed for Integer takes an Integer whatever the request loads.
		return (TypedImageRequest<TranscodeType>) super.D0(option, value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> u0(int value) {
		return (TypedImageRequest<TranscodeType>) super.u0(value);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> v0(int width, int height) {
		return (TypedImageRequest<TranscodeType>) super.v0(width, height);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> y0(@o0_2 Priority priority) {
		return (TypedImageRequest<TranscodeType>) super.y0(priority);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> E0(@o0_2 j6.e_2 signature) {
		return (TypedImageRequest<TranscodeType>) super.E0(signature);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> H0(@q0_2 Resources.Theme theme) {
		return (TypedImageRequest<TranscodeType>) super.H0(theme);
	}

	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> k0() {
		return (TypedImageRequest<TranscodeType>) super.k0();
	}

	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> b() {
		return (TypedImageRequest<TranscodeType>) super.b();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> e() {
		return (TypedImageRequest<TranscodeType>) super.e();
	}

	@j_2
	@Override
	public TypedImageRequest<TranscodeType> clone() {
		// Narrowing the return type means a copy keeps the TypedImageRequest<TranscodeType> type
		// and can be chained without a cast.
		return (TypedImageRequest<TranscodeType>) super.clone();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> G1(
			@o0_2 TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		// The wildcard ? super TranscodeType accepts transition options written for a supertype,
		// for example options for Drawable when TranscodeType is BitmapDrawable.
		return (TypedImageRequest<TranscodeType>) super.G1(transitionOptions);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> S0(@q0_2 h_2<TranscodeType> listener) {
		// S0 and m1 take the same listener type yet call different superclass methods, so
		// exchanging them still compiles but changes which superclass code runs.
		return (TypedImageRequest<TranscodeType>) super.S0(listener);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> m1(@q0_2 h_2<TranscodeType> requestListener) {
		return (TypedImageRequest<TranscodeType>) super.m1(requestListener);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> p0() {
		return (TypedImageRequest<TranscodeType>) super.p0();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> m0() {
		return (TypedImageRequest<TranscodeType>) super.m0();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> s() {
		return (TypedImageRequest<TranscodeType>) super.s();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> n0() {
		return (TypedImageRequest<TranscodeType>) super.n0();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> t() {
		return (TypedImageRequest<TranscodeType>) super.t();
	}


	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> j() {
		return (TypedImageRequest<TranscodeType>) super.j();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> n() {
		return (TypedImageRequest<TranscodeType>) super.n();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> B() {
		return (TypedImageRequest<TranscodeType>) super.B();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> J0(@o0_2 l_2<Bitmap> transformation) {
		return (TypedImageRequest<TranscodeType>) super.J0(transformation);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> O0(@o0_2 l_2<Bitmap>... transformations) {
		return (TypedImageRequest<TranscodeType>) super.O0(transformations);
	}

	@j_2
	@o0_2
	@Override
	@SuppressWarnings("deprecation")
	@Deprecated
	public TypedImageRequest<TranscodeType> P0(
			@SuppressWarnings("unchecked") @o0_2 l_2<Bitmap>... transformations) {
		return (TypedImageRequest<TranscodeType>) super.P0(transformations);
	}

	@j_2
	@o0_2
	@Override
	public <Y> TypedImageRequest<TranscodeType> L0(@o0_2 Class<Y> resourceClass,
			@o0_2 l_2<Y> transformation) {
		// Y links the resource class and its transformation, for example Class<Bitmap> with
		// l_2<Bitmap>; s0 below has the same shape but reaches a different superclass method.
		return (TypedImageRequest<TranscodeType>) super.L0(resourceClass,
				transformation);
	}

	@j_2
	@o0_2
	@Override
	public <Y> TypedImageRequest<TranscodeType> s0(@o0_2 Class<Y> resourceClass,
			@o0_2 l_2<Y> transformation) {
		return (TypedImageRequest<TranscodeType>) super.s0(resourceClass,
				transformation);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> r0(@o0_2 l_2<Bitmap> transformation) {
		return (TypedImageRequest<TranscodeType>) super.r0(transformation);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> o0() {
		return (TypedImageRequest<TranscodeType>) super.o0();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> l(@o0_2 Class<?> resourceClass) {
		return (TypedImageRequest<TranscodeType>) super.l(resourceClass);
	}


	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> a(@o0_2 c7.a_2<?> requestOptions) {
		// This accepts options of any c7.a_2 type argument; d1 relies on this override to keep its
		// result typed as TypedImageRequest<File>.
		return (TypedImageRequest<TranscodeType>) super.a(requestOptions);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> G0(boolean skipMemoryCache) {
		return (TypedImageRequest<TranscodeType>) super.G0(skipMemoryCache);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> i() {
		return (TypedImageRequest<TranscodeType>) super.i();
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> z(@v_2 int resId) {
		return (TypedImageRequest<TranscodeType>) super.z(resId);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> A(@q0_2 Drawable fallbackDrawable) {
		return (TypedImageRequest<TranscodeType>) super.A(fallbackDrawable);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> c1(Object model) {
		// c1 and o both take an Object but call different superclass methods, so they are not
		// interchangeable.
		return (TypedImageRequest<TranscodeType>) super.c1(model);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> Q0(boolean flag) {
		return (TypedImageRequest<TranscodeType>) super.Q0(flag);
	}

	@j_2
	@o0_2
	@Override
	public TypedImageRequest<TranscodeType> R0(boolean flag) {
		// As with Q0, the boolean reaches the superclass untouched; this class gives neither flag
		// a meaning.
		return (TypedImageRequest<TranscodeType>) super.R0(flag);
	}
}
