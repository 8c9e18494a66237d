/*
 * Holds option settings, chained through methods inherited from i_2, in a form where every chained
 * call returns ImageOptions, so calls can be strung together without casts. Each static factory
 * creates a new instance and passes its argument to one inherited setter; for example,
 * sizeMultiplier(0.5f) becomes new ImageOptions().F0(0.5f). Six static getters build shared
 * instances on first use. Each one applies a single no-argument inherited call and then b(),
 * stores the result in a public static field, and hands that same object to every later caller.
 * The instance overrides add no logic of their own; each forwards to the superclass and narrows
 * the return type with a cast.
 */
package app.imaging;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c7.i_2;

import com.bumptech.glide.Priority;

import app.annotations.g0_2;
import app.annotations.j_2;
import app.annotations.o0_2;
import app.annotations.q0_2;
import app.annotations.v_2;
import app.annotations.x_2;

import j6.l_2;

import t6.p_2;

/**
 * Request options whose chained calls return this type, with shared instances
 * that are created on first use.
 */
@SuppressWarnings("unused")
public final class ImageOptions extends i_2 implements Cloneable {
	/**
	 * There is one field per shared getter below, and each stays null until its getter first runs.
	 * The fields are public and not final, so code elsewhere can replace them; setting one to null
	 * makes the next getter call build a new instance.
	 */
	public static ImageOptions cachedOptionsS;
	public static ImageOptions cachedOptionsB;
	public static ImageOptions cachedOptionsT;
	public static ImageOptions cachedOptionsI;
	public static ImageOptions cachedOptionsJ;
	public static ImageOptions cachedOptionsE;

	/**
	 * Every factory and shared getter starts from an instance made here, so each factory call
	 * returns a distinct object the caller can keep chaining on.
	 */
	public ImageOptions() {
	}

	@j_2
	@o0_2
	public static ImageOptions sizeMultiplier(@x_2(from = 0.0, to = 1.0) float value) {
		// The float goes through untouched; no code in this class checks the declared from 0.0 to
		// 1.0 values, so 1.5f would reach F0 as 1.5f.
		return new ImageOptions().F0(value);
	}

	@j_2
	@o0_2
	public static ImageOptions skipMemoryCache(boolean flag) {
		return new ImageOptions().G0(flag);
	}

	@j_2
	@o0_2
	public static ImageOptions resourceClass(@o0_2 Class<?> clazz) {
		return new ImageOptions().l(clazz);
	}

	@j_2
	@o0_2
	public static ImageOptions errorResId(@g0_2(from = 0L) int value) {
		return new ImageOptions().I0(value);
	}

	@j_2
	@o0_2
	public static ImageOptions diskCacheStrategy(@o0_2 l6.j_2 value) {
		return new ImageOptions().r(value);
	}

	@j_2
	@o0_2
	public static ImageOptions downsampleStrategy(@o0_2 p_2 value) {
		return new ImageOptions().u(value);
	}

	@j_2
	@o0_2
	public static ImageOptions encodeFormat(@o0_2 Bitmap.CompressFormat value) {
		return new ImageOptions().v(value);
	}

	@j_2
	@o0_2
	public static ImageOptions encodeQuality(@g0_2(from = 0L, to = 100L) int value) {
		// The declared 0 to 100 span is not tested here either, so 150 reaches w unchanged.
		return new ImageOptions().w(value);
	}

	@j_2
	@o0_2
	public static ImageOptions placeholderId(@v_2 int value) {
		return new ImageOptions().x(value);
	}

	@j_2
	@o0_2
	public static ImageOptions placeholder(@q0_2 Drawable value) {
		return new ImageOptions().y(value);
	}

	@j_2
	@o0_2
	public static ImageOptions decodeFormat(@o0_2 j6.b_2 value) {
		return new ImageOptions().C(value);
	}

	@j_2
	@o0_2
	public static ImageOptions frameTimeUs(@g0_2(from = 0L) long value) {
		return new ImageOptions().D(value);
	}

	@j_2
	@o0_2
	public static <T> ImageOptions setOption(@o0_2 j6.g_2<T> option, @o0_2 T value) {
		// The method is generic over T so the key and its value must match in type at compile
		// time: a j6.g_2<Integer> key accepts an Integer value but not a String.
		return new ImageOptions().D0(option, value);
	}

	@j_2
	@o0_2
	public static ImageOptions overrideSize(int value) {
		return new ImageOptions().u0(value);
	}

	@j_2
	@o0_2
	public static ImageOptions overrideDimensions(int width, int height) {
		return new ImageOptions().v0(width, height);
	}

	@j_2
	@o0_2
	public static ImageOptions fallbackId(@v_2 int value) {
		return new ImageOptions().w0(value);
	}

	@j_2
	@o0_2
	public static ImageOptions fallback(@q0_2 Drawable drawable) {
		return new ImageOptions().x0(drawable);
	}

	@j_2
	@o0_2
	public static ImageOptions transform(@o0_2 l_2<Bitmap> value) {
		// This accepts a single l_2<Bitmap>; to pass several at once, chain O0 on the returned
		// instance.
		return new ImageOptions().J0(value);
	}

	@j_2
	@o0_2
	public static ImageOptions priority(@o0_2 Priority priority) {
		return new ImageOptions().y0(priority);
	}

	@j_2
	@o0_2
	public static ImageOptions signature(@o0_2 j6.e_2 signature) {
		return new ImageOptions().E0(signature);
	}

	/**
	 * Returns a shared instance, created on first use.
	 */
	@SuppressWarnings("CheckResult")
	@j_2
	@o0_2
	public static ImageOptions getCachedOptionsJ() {
		// On the first call the field is null, so a new instance gets j() and then b(), the result
		// is stored, and every later call returns that stored object. Since all callers share it,
		// calling clone() first gives a separate instance to change.
		return cachedOptionsJ == null ? (cachedOptionsJ = new ImageOptions()
				.j().b()) : cachedOptionsJ;
	}

	/**
	 * Returns a shared instance, created on first use.
	 */
	@SuppressWarnings("CheckResult")
	@j_2
	@o0_2
	public static ImageOptions getCachedOptionsB() {
		// In all six getters b() runs last, so the stored instance is whatever b() returns after
		// the single setting call, here B().
		return  cachedOptionsB == null ? (cachedOptionsB = new ImageOptions()
				.B().b()) : cachedOptionsB;
	}

	/**
	 * Returns a shared instance, created on first use.
	 */
	@SuppressWarnings("CheckResult")
	@j_2
	@o0_2
	public static ImageOptions getCachedOptionsS() {
		return cachedOptionsS == null ?
				(cachedOptionsS = new ImageOptions().s().b()) : cachedOptionsS;
	}

	/**
	 * Returns a shared instance, created on first use.
	 */
	@j_2
	@o0_2
	@SuppressWarnings("CheckResult")
	public static ImageOptions getCachedOptionsT() {
		return cachedOptionsT == null ?
				(cachedOptionsT = new ImageOptions().t().b()) : cachedOptionsT;
	}

	/**
	 * Returns a shared instance, created on first use.
	 */
	@SuppressWarnings("CheckResult")
	@j_2
	@o0_2
	public static ImageOptions getCachedOptionsE() {
		return cachedOptionsE == null ? (cachedOptionsE = new ImageOptions()
				.e().b()) : cachedOptionsE;
	}

	/**
	 * Returns a shared instance, created on first use.
	 */
	@j_2
	@o0_2
	@SuppressWarnings("CheckResult")
	public static ImageOptions getCachedOptionsI() {
		// The chain i().b() stays typed as ImageOptions because both calls are overridden below
		// with narrowed return types, so the assignment needs no cast.
		return cachedOptionsI == null ?
				(cachedOptionsI = new ImageOptions().i().b()) : cachedOptionsI;
	}

	/**
	 * Returns a copy of this object.
	 */
	@Override
	@j_2
	public ImageOptions clone() {
		// Narrowing the return type lets a caller copy a shared instance, for example the result
		// of getCachedOptionsS(), and keep chaining on the copy without casting.
		return (ImageOptions) super.clone();
	}

	@j_2
	@o0_2
	@Override
	public ImageOptions a(@o0_2 c7.a_2<?> other) {
		return (ImageOptions) super.a(other);
	}

	@Override
	@o0_2
	public ImageOptions k0() {
		// From here on, each override passes its arguments unchanged to the superclass method of
		// the same name and casts the result. If that method ever returned an object that is not
		// an ImageOptions, the cast would throw ClassCastException at run time.
		return (ImageOptions) super.k0();
	}

	@Override
	@o0_2
	public ImageOptions b() {
		return (ImageOptions) super.b();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions e() {
		return (ImageOptions) super.e();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions s() {
		return (ImageOptions) super.s();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions t() {
		return (ImageOptions) super.t();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions n() {
		return (ImageOptions) super.n();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions F0(@x_2(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (ImageOptions) super.F0(sizeMultiplier);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions l0(boolean flag) {
		return (ImageOptions) super.l0(flag);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions G0(boolean skipMemoryCache) {
		return (ImageOptions) super.G0(skipMemoryCache);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions i() {
		return (ImageOptions) super.i();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions l(@o0_2 Class<?> resourceClass) {
		return (ImageOptions) super.l(resourceClass);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions I0(@g0_2(from = 0L) int value) {
		return (ImageOptions) super.I0(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions r(@o0_2 l6.j_2 value) {
		return (ImageOptions) super.r(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions u(@o0_2 p_2 value) {
		return (ImageOptions) super.u(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions v(@o0_2 Bitmap.CompressFormat value) {
		return (ImageOptions) super.v(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions w(@g0_2(from = 0L, to = 100L) int value) {
		return (ImageOptions) super.w(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions x(@v_2 int value) {
		return (ImageOptions) super.x(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions y(@q0_2 Drawable value) {
		return (ImageOptions) super.y(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions z(@v_2 int id) {
		return (ImageOptions) super.z(id);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions A(@q0_2 Drawable drawable) {
		return (ImageOptions) super.A(drawable);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions C(@o0_2 j6.b_2 value) {
		return (ImageOptions) super.C(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions D(@g0_2(from = 0L) long value) {
		return (ImageOptions) super.D(value);
	}

	@Override
	@j_2
	@o0_2
	public <T> ImageOptions D0(@o0_2 j6.g_2<T> option, @o0_2 T value) {
		return (ImageOptions) super.D0(option, value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions u0(int value) {
		return (ImageOptions) super.u0(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions v0(int width, int height) {
		return (ImageOptions) super.v0(width, height);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions w0(@v_2 int resId) {
		return (ImageOptions) super.w0(resId);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions x0(@q0_2 Drawable fallbackDrawable) {
		return (ImageOptions) super.x0(fallbackDrawable);
	}

	@Override
	@j_2
	@o0_2
	public <Y> ImageOptions L0(@o0_2 Class<Y> resourceClass,
			@o0_2 l_2<Y> value) {
		// Y makes the resource class and the l_2 value agree, for example Class<Bitmap> with
		// l_2<Bitmap>.
		return (ImageOptions) super.L0(resourceClass, value);
	}

	@Override
	@SafeVarargs
	@j_2
	@o0_2
	public final ImageOptions O0(@o0_2 l_2<Bitmap>... value) {
		// Java allows @SafeVarargs on an instance method only if it is final or private, which is
		// why this override is final; the l_2<Bitmap> array is handed to super as received.
		return (ImageOptions) super.O0(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions J0(@o0_2 l_2<Bitmap> value) {
		return (ImageOptions) super.J0(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions B() {
		return (ImageOptions) super.B();
	}

	@Override
	@SuppressWarnings("deprecation")
	@SafeVarargs
	@j_2
	@o0_2
	@Deprecated
	public final ImageOptions P0(@o0_2 l_2<Bitmap>... value) {
		// This is marked @Deprecated like the superclass method it overrides, and the deprecation
		// warning from calling super.P0 is suppressed.
		return (ImageOptions) super.P0(value);
	}

	@Override
	@j_2
	@o0_2
	public <Y> ImageOptions s0(@o0_2 Class<Y> resourceClass,
			@o0_2 l_2<Y> value) {
		// It has the same signature shape as L0 but calls s0 in the superclass, so the two are not
		// interchangeable.
		return (ImageOptions) super.s0(resourceClass, value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions r0(@o0_2 l_2<Bitmap> value) {
		return (ImageOptions) super.r0(value);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions m0() {
		return (ImageOptions) super.m0();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions j() {
		return (ImageOptions) super.j();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions n0() {
		return (ImageOptions) super.n0();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions y0(@o0_2 Priority priority) {
		return (ImageOptions) super.y0(priority);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions E0(@o0_2 j6.e_2 key) {
		return (ImageOptions) super.E0(key);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions H0(@q0_2 Resources.Theme theme) {
		return (ImageOptions) super.H0(theme);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions o0() {
		return (ImageOptions) super.o0();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions p0() {
		return (ImageOptions) super.p0();
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions Q0(boolean flag) {
		return (ImageOptions) super.Q0(flag);
	}

	@Override
	@j_2
	@o0_2
	public ImageOptions R0(boolean flag) {
		// As with Q0 above, the boolean goes to the superclass untouched; this class gives neither
		// flag a meaning.
		return (ImageOptions) super.R0(flag);
	}
}
